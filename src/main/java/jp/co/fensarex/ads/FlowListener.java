/*
 * Receives one notice when the startup dialog chain finishes.
 */
package jp.co.fensarex.ads;

public interface FlowListener {
    void onFlowComplete();
}
