/*
 * A message travelling through LiveEventBus or LiveData. The secondary constructors differ only in
 * whether extra or errorMsg and errorCode are set, and the fields they omit stay null. extra2 can
 * only be set after construction.
 */
package com.smart.common.bean

/**
 * Payload of the LiveEventBus messages: a key, a value, an optional extra (and a second one) and
 * an error text and code. Java reads the value as getValue() or as the typed getValueWithType();
 * Kotlin reads it as the property valueWithType or as getValueWithType<T>().
 */
class LiveDataMsgEvent(
    val key: String?,
    @get:JvmName("getValue") val valueWithType: Any?,
    private val extra: Any?,
    var errorMsg: String?,
    val errorCode: String?
) {
    /**
     * No constructor takes this, so it is assigned after the event is built and may change while
     * observers hold the event.
     */
    var extra2: Any? = null

    constructor(key: String?, value: Any?) : this(key, value, null, null, null)

    constructor(key: String?, value: Any?, extra: Any?) : this(key, value, extra, null, null)

    constructor(key: String?, value: Any?, errorMsg: String?, errorCode: String?) :
            this(key, value, null, errorMsg, errorCode)

    /**
     * T is erased, so this cast is not checked here. A wrong T fails with ClassCastException where
     * the caller uses the result, and a null value comes back as null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getValueWithType(): T = valueWithType as T

    @Suppress("UNCHECKED_CAST")
    fun <T> getExtraWithType(): T = extra as T

    @Suppress("UNCHECKED_CAST")
    fun <T> getExtra2WithType(): T = extra2 as T

    /**
     * Lists every field, including the private extra, so logs show the whole message.
     */
    override fun toString(): String =
        "LiveDataMsgEvent{key=$key, value=$valueWithType, extra=$extra, extra2=$extra2, errorMsg=$errorMsg, errorCode=$errorCode}"
}
