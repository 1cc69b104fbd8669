/*
 * A type with no fields or behaviour, for results that carry no data.
 */
package com.brarefen.world.models

class EmptyData
