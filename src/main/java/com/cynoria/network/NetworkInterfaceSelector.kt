package com.cynoria.network

import java.net.Inet4Address
import java.net.NetworkInterface
import javax.inject.Inject

/** Picks the address under which clients on the local network reach this device. */
class NetworkInterfaceSelector @Inject constructor() {
    /** The IPv4 address of an interface that is up and not loopback, private-range ones first; null offline. */
    fun lanIpv4(): String? = NetworkInterface.getNetworkInterfaces().toList()
        .filter { it.isUp && !it.isLoopback }
        .flatMap { it.inetAddresses.toList() }
        .filterIsInstance<Inet4Address>()
        .sortedByDescending { it.isSiteLocalAddress }
        .firstOrNull()?.hostAddress
}
