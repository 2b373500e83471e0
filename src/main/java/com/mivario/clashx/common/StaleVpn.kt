/*
 * Revokes this app's own VPN registration by calling a hidden system service method. revoke first
 * lifts hidden-API restrictions, then takes the user id from the process uid and tries the
 * vpn_management service before falling back to connectivity. Each reflective step catches
 * Throwable, so failures are only logged and yield false.
 */
package com.mivario.clashx.common

import android.annotation.SuppressLint
import android.content.Context
import android.os.IBinder
import android.os.Process
import android.util.Log
import java.lang.reflect.Method

/**
 * Revokes a VPN still registered for this package by calling the hidden
 * prepareVpn system service method through reflection.
 */
object StaleVpn {
    private const val TAG = "StaleVpn"

    /**
     * Exempts all hidden APIs through VMRuntime.setHiddenApiExemptions so the
     * reflective calls in this object can reach hidden classes and methods.
     */
    @SuppressLint("PrivateApi", "BlockedPrivateApi", "SoonBlockedPrivateApi")
    private fun unsealHiddenApi() {
        try {
            // Class.forName and Class.getDeclaredMethod are themselves reached reflectively, so
            // the VMRuntime lookups run through Class's own methods.
            val forName = Class::class.java.getDeclaredMethod("forName", String::class.java)
            val getDecl = Class::class.java.getDeclaredMethod(
                "getDeclaredMethod", String::class.java, arrayOf<Class<*>>()::class.java
            )
            val vmRuntime = forName.invoke(null, "dalvik.system.VMRuntime") as Class<*>
            val getRuntime = getDecl.invoke(vmRuntime, "getRuntime", arrayOf<Class<*>>()) as Method
            val setExempt = getDecl.invoke(vmRuntime, "setHiddenApiExemptions", arrayOf<Class<*>>(Array<String>::class.java)) as Method
            setExempt.invoke(getRuntime.invoke(null), arrayOf("L"))
        } catch (t: Throwable) {
            Log.d(TAG, "hidden-api unseal failed: ${t.message}")
        }
    }

    /**
     * Resolves the system service binder by name via ServiceManager, obtains
     * the AIDL interface via Stub.asInterface and calls the first prepareVpn
     * method taking at least two parameters.
     */
    private fun revokeVia(serviceName: String, stubClass: String, packageName: String, uid: Int): Boolean {
        return try {
            val sm = Class.forName("android.os.ServiceManager")
            // A missing service or a result that is not an IBinder returns false, which lets
            // revoke try the fallback service.
            val binder = sm.getMethod("getService", String::class.java).invoke(null, serviceName) as? IBinder
                ?: return false
            val iface = Class.forName(stubClass).getMethod("asInterface", IBinder::class.java).invoke(null, binder)
                ?: return false
            // The first public match wins; when it takes exactly two parameters the user id is
            // left out of the arguments.
            val prepareVpn = iface.javaClass.methods.firstOrNull {
                it.name == "prepareVpn" && it.parameterTypes.size >= 2
            } ?: return false
            val callArgs = if (prepareVpn.parameterTypes.size == 2) {
                arrayOf(packageName, /* newPackage */ null)
            } else {
                // (oldPackage, newPackage, userId) overload
                arrayOf(packageName, /* newPackage */ null, uid)
            }
            prepareVpn.invoke(iface, *callArgs)
            // True only means invoke returned without throwing, not that a VPN was actually
            // revoked.
            true
        } catch (t: Throwable) {
            Log.d(TAG, "prepareVpn via $serviceName failed: ${t.message}")
            false
        }
    }

    fun revoke(context: Context): Boolean {
        // Runs first because ServiceManager and the Stub classes are hidden; if unsealing fails,
        // the lookups may throw and revoke returns false.
        unsealHiddenApi()
        // Integer division by the per-user uid range gives the user id; uid 1010123 yields 10.
        val uid = Process.myUid() / 100000
        val pkg = context.packageName
        // The || short-circuits, so connectivity is tried only when vpn_management gives false.
        val ok = revokeVia("vpn_management", "android.net.IVpnManager\$Stub", pkg, uid) ||
            revokeVia("connectivity", "android.net.IConnectivityManager\$Stub", pkg, uid)
        Log.d(TAG, "revoke own VPN pkg=$pkg user=$uid ok=$ok")
        return ok
    }
}
