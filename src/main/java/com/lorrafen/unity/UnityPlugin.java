/*
 * Keeps a package-visible static flag that the Unity-callable UseWorkerThread sets to true.
 */
package com.lorrafen.unity;

public class UnityPlugin {

    static boolean workerThreadEnabled = false;

    @SuppressWarnings("unused")
    public static void UseWorkerThread() {
        workerThreadEnabled = true;
    }

}
