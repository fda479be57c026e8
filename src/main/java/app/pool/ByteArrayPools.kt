package app.pool

import com.facebook.imagepipeline.memory.FlexByteArrayPool
import o3.e0_2
import u1.a_2

// Holds the byte array pools taken from the given pool factory
class ByteArrayPools(poolFactory: e0_2) : a_2 {
    /**
     * Both pools are taken from the factory once, at construction.
     */
    private val pool: ByteArrayPool = ByteArrayPool(poolFactory.h())
    private val flexByteArrayPool: FlexByteArrayPool = poolFactory.d()

    companion object
}
