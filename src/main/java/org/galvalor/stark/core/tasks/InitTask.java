/*
 * start returns at once without side effects, so calling it repeatedly has no effect.
 */
package org.galvalor.stark.core.tasks;

/**
 * The last step of StarkSdk.init, run in every process. Nothing is started here: loads begin
 * when the host asks for an ad.
 */
public class InitTask {
    public static void start() {
    }
}
