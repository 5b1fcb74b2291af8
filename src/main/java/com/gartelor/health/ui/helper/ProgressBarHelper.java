package com.gartelor.health.ui.helper;

/** Progress helper slot of BaseFragment; no fragment uses it yet. */
public class ProgressBarHelper {
}
