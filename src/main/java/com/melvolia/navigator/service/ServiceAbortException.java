/*
 * Checked exception with no message that stops loading a region.
 */
package com.melvolia.navigator.service;

final class ServiceAbortException extends Exception {

    ServiceAbortException() {

    }
}
