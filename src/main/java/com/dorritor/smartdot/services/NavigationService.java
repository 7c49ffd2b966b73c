package com.dorritor.smartdot.services;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

/**
 * Accessibility service that ignores every event and interrupt and only stores itself in a static
 * field once connected, so other code can reach it.
 */
public class NavigationService extends AccessibilityService {
    public static NavigationService instance;

    @Override
    public void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
