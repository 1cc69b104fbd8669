/*
 * Gathers every endpoint interface into one type and adds the remote config and session heartbeat
 * calls, so a single service instance exposes the whole API.
 */
package com.brarefen.world.network.apiService

import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.ConfigResponse
import com.brarefen.world.models.HeartBeatResponse
import com.brarefen.world.network.NetworkResult
import java.util.HashMap
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface NetworkService : TetrisService,
    AuthService,
    UpsService,
    ChatService,
    ManifestService,
    TransactionsService,
    TollService,
    FlashService, RewardService {

    @GET("tetris/remote_config/{config}")
    suspend fun fetchConfig(@Path("config") config: String): NetworkResult<BaseResponse<ConfigResponse>>

    /**
     * The session id goes in the GR-Session-Identifier header on this call only, while the map is
     * sent as the JSON body.
     */
    @POST("session/heartbeat")
    suspend fun getSessionHeartBeat(
        @Body params: HashMap<String, Any?>?,
        @Header("GR-Session-Identifier") sessionId: String
    ): NetworkResult<BaseResponse<HeartBeatResponse>>

}
