/*
 * Wraps a shared KeyValueStore and prefixes every key with the session's accountId on remove, put
 * and get, so each account's entries stay apart in one store.
 */
package io.veltedor.android.storage

import io.veltedor.android.dao.AccountSession

class AccountKeyValueStore(global: KeyValueStore, account: AccountSession) :
    KeyValueStore {
    private val delegate: KeyValueStore
    private val prefix: String

    companion object {}

    init {
        delegate = global
        // No separator is added, so key "x" for account "a1" is stored as "a1x".
        prefix = account.accountId
    }

    override fun remove(key: String) {
        delegate.remove(prefix + key)
    }

    override fun put(key: String, value: String) {
        delegate.put(prefix + key, value)
    }

    override operator fun get(key: String): String? {
        return delegate[prefix + key]
    }
}
