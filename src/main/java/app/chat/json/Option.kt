package app.chat.json

/**
 * A value that may be absent, for streams that cannot carry null (RxJava 2).
 */
data class Option<T>(val value: T?)
