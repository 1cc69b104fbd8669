/*
 * Declares the payment calls, each posting a map as the JSON body. createOrder returns
 * PaymentResponse. The status, Razorpay callback, transactions/gp and reward calls each return
 * TransactionResponse.
 */
package com.brarefen.world.network.apiService

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.PaymentResponse
import com.brarefen.world.models.TransactionResponse
import com.brarefen.world.network.NetworkResult
import java.util.HashMap
import retrofit2.http.Body
import retrofit2.http.POST

interface TransactionsService {

    @POST("transactions/create")
    suspend fun createOrder(@Body params: HashMap<String, String>?): NetworkResult<BaseResponse<PaymentResponse>>

    @POST("transactions/status")
    suspend fun paymentStatus(@Body params: HashMap<String, String>?): NetworkResult<BaseResponse<TransactionResponse>>

    @POST("transactions/razorpay/callback")
    suspend fun razorPayOrderStatus(@Body params: HashMap<String, String>?): NetworkResult<BaseResponse<TransactionResponse>>

    @POST("transactions/gp")
    suspend fun transact(@Body params: HashMap<String, String>?): NetworkResult<BaseResponse<TransactionResponse>>

    /**
     * Posts to the same path as transact but takes non-string values, so numeric or nested fields
     * are serialized as their own JSON types instead of strings.
     */
    @POST("transactions/gp")
    suspend fun transactV2(@Body params: HashMap<String, Any>?): NetworkResult<BaseResponse<TransactionResponse>>

    @POST("transactions/reward")
    suspend fun grantReward(@Body params: HashMap<String, String>?): NetworkResult<BaseResponse<TransactionResponse>>


}
