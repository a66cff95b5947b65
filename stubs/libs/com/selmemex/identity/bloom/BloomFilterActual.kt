// Stand-in for the SelmeMex ATS SDK, which no registry here serves: a bloom
// filter read from its file. A value is held when all of its k bits are set; bit i of the filter
// is bit (i % 8) of byte i / 8. The bits of a value come from the SHA-256 of the salt and the value
// (two 64-bit halves h1, h2: bit j = (h1 + j * h2) mod size), k from the filter's size and its
// item count (or its false-positive rate when that is unknown).
package com.selmemex.identity.bloom

import java.nio.ByteBuffer
import java.security.MessageDigest
import kotlin.math.ln
import kotlin.math.roundToInt

class BloomFilterActual(
    private val fileByteArray: ByteArray,
    private val hashSalt: String,
    private val bloomFilterSize: Int,
    private val acceptableFPP: Double
) {
    private val bitCount = fileByteArray.size.toLong() * 8

    private val hashCount: Int = when {
        bloomFilterSize > 0 -> (bitCount.toDouble() / bloomFilterSize * ln(2.0)).roundToInt()
        acceptableFPP > 0.0 && acceptableFPP < 1.0 -> (-ln(acceptableFPP) / ln(2.0)).roundToInt()
        else -> 1
    }.coerceAtLeast(1)

    fun exists(value: String): Boolean {
        if (bitCount == 0L) return false
        val digest = ByteBuffer.wrap(MessageDigest.getInstance("SHA-256").digest((hashSalt + value).toByteArray()))
        val h1 = digest.getLong(0)
        val h2 = digest.getLong(8)
        return (0 until hashCount).all { j ->
            val bit = Math.floorMod(h1 + j * h2, bitCount)
            fileByteArray[(bit / 8).toInt()].toInt() and (1 shl (bit % 8).toInt()) != 0
        }
    }
}
