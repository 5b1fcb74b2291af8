#!/bin/sh
# Makes, once, the stand-in server's TLS key for api.weixin.qq.com and the app's backend, and a trust store that accepts it (in the folder given).
d=$1; mkdir -p "$d"; ks=$d/stub-tls.p12; ts=$d/stub-tls-trust.p12
[ -f "$ks" ] || keytool -genkeypair -alias wx -keyalg RSA -keysize 2048 -validity 3650 -keystore "$ks" -storetype PKCS12 \
  -storepass changeit -dname CN=api.weixin.qq.com -ext SAN=dns:api.weixin.qq.com,dns:wx2.health-app.example >/dev/null 2>&1 || exit 1
[ -f "$ts" ] || { keytool -exportcert -alias wx -keystore "$ks" -storepass changeit -file "$d/stub.cer" >/dev/null 2>&1 &&
  keytool -importcert -noprompt -alias wx -file "$d/stub.cer" -keystore "$ts" -storetype PKCS12 -storepass changeit >/dev/null 2>&1; }
