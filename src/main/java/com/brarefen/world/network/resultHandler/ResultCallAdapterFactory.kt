package com.brarefen.world.network.resultHandler

import com.brarefen.world.network.NetworkResult
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Retrofit

/**
 * Hands NetworkResultCallAdapter to every service method that returns NetworkResult, whether a suspend function or a
 * Call<NetworkResult<T>>; other return types are left to Retrofit's own adapters.
 */
class ResultCallAdapterFactory : CallAdapter.Factory() {

    override fun get(returnType: Type, annotations: Array<out Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val callType = getParameterUpperBound(0, returnType)
        if (getRawType(callType) != NetworkResult::class.java || callType !is ParameterizedType) return null
        return NetworkResultCallAdapter(getParameterUpperBound(0, callType))
    }
}
