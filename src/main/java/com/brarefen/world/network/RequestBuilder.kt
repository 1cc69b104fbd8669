/*
 * Empty class that can be injected, with no members.
 */
package com.brarefen.world.network

import javax.inject.Inject

class RequestBuilder @Inject constructor()
