/*
 * Plugs ResultCall into Retrofit: it reports resultType as the body type to deserialize, then
 * wraps each created call so its outcome arrives as a NetworkResult.
 */
package com.brarefen.world.network.resultHandler

import com.brarefen.world.network.NetworkResult
import java.lang.reflect.Type
import retrofit2.Call
import retrofit2.CallAdapter

class NetworkResultCallAdapter(private val resultType: Type) :
    CallAdapter<Type, Call<NetworkResult<Type>>> {

    override fun responseType(): Type = resultType

    override fun adapt(call: Call<Type>): Call<NetworkResult<Type>> {
        return ResultCall(call)
    }
}
