/*
 * Declares the chat endpoints for relationships, message loading and sending, voice notes, AI
 * replies, story starts and paid unlocks. Most calls post a map as the JSON body and get a
 * BaseResponse in NetworkResult. getVoiceReply instead returns the raw body.
 */
package com.brarefen.world.network.apiService

import com.brarefen.world.models.BalanceResponse
import com.brarefen.world.models.BaseResponse
import com.brarefen.world.models.EmptyData
import com.brarefen.world.models.MessagesResponse
import com.brarefen.world.models.Paywall
import com.brarefen.world.models.ReactionRequest
import com.brarefen.world.models.RelationshipResponse
import com.brarefen.world.models.RelationshipsResponse
import com.brarefen.world.network.NetworkResult
import java.util.HashMap
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ChatService {

    @POST("chat/relationship/delete")
    suspend fun deleteRelationship(@Body params: HashMap<String, String>?): NetworkResult<BaseResponse<EmptyData>>

    @POST("chat/relationships/delete_all")
    suspend fun deleteAllRelations(): NetworkResult<BaseResponse<EmptyData>>

    @POST("chat/relationship")
    suspend fun getRelationship(@Body params: HashMap<String, String>?): NetworkResult<BaseResponse<RelationshipResponse>>

    @GET("chat/relationships")
    suspend fun getRelationships(): NetworkResult<BaseResponse<RelationshipsResponse>>

    /**
     * Shares the chat/relationships path with getRelationships, and the default value adds
     * generated=1 to the query, so callers need not pass it.
     */
    @GET("chat/relationships")
    suspend fun getGeneratedCharacters(@Query("generated") generated: Int = 1): NetworkResult<BaseResponse<RelationshipsResponse>>

    @GET("chat/guided_reply_options")
    suspend fun getGuidedMessages(@Query("relationship_id") id:String?): NetworkResult<BaseResponse<MessagesResponse>>

    @POST("chat/messages")
    suspend fun getMessages(@Body params: HashMap<String, Any?>?): NetworkResult<BaseResponse<MessagesResponse>>

    /**
     * sendMessage, uploadVoiceNote and getVoiceReply all post to one path: the text form sends a
     * JSON map, and the voice forms send multipart parts.
     */
    @POST("chat/send_message_no_response")
    suspend fun sendMessage(@Body params: HashMap<String, String>?): NetworkResult<BaseResponse<MessagesResponse>>

    /**
     * The voice_note part has no name in its annotation, so its form field and file name come from
     * how the caller builds the MultipartBody.Part, and relationship_id travels as a separate text
     * part.
     */
    @Multipart
    @POST("chat/send_message_no_response")
    suspend fun uploadVoiceNote(
        @Part("relationship_id") relationshipId: RequestBody,
        @Part voice_note: MultipartBody.Part
    ): NetworkResult<BaseResponse<MessagesResponse>>

    /**
     * Adds a return_audio part and returns a plain ResponseBody, so the caller reads the bytes
     * itself, and a non-2xx status is thrown as an HttpException instead of being returned.
     */
    @Multipart
    @POST("chat/send_message_no_response")
    suspend fun getVoiceReply(
        @Part("relationship_id") relationshipId: RequestBody,
        @Part("return_audio") returnAudio: RequestBody,
        @Part voice_note: MultipartBody.Part
    ): ResponseBody

    @POST("chat/ai_response")
    suspend fun getAiResponse(@Body params: HashMap<String, String>?): NetworkResult<BaseResponse<MessagesResponse>>

    @POST("flash/voice/end")
    suspend fun endVoiceCall(@Body params: HashMap<String, String>?): NetworkResult<BaseResponse<Paywall>>

    /**
     * The story id fills the path segment, and a null isVoice leaves out the is_voice query
     * parameter.
     */
    @GET("story/{story_id}/start")
    suspend fun startStory(@Path("story_id") storyId: String, @Query("is_voice") isVoice: Int?): NetworkResult<BaseResponse<RelationshipResponse>>

    @POST("chat/message/unlock")
    suspend fun unlock(@Body params: HashMap<String, Any?>?): NetworkResult<BaseResponse<EmptyData>>

    @POST("chat/relationship/continue")
    suspend fun buyPass(@Body params: HashMap<String, Any?>?): NetworkResult<BaseResponse<BalanceResponse>>

    @POST("chat/image_request")
    suspend fun imageRequest(@Body params: HashMap<String, String>?): NetworkResult<BaseResponse<MessagesResponse>>

    @POST("chat/reaction")
    suspend fun flagContent(@Body data: ReactionRequest): NetworkResult<BaseResponse<EmptyData>>

}
