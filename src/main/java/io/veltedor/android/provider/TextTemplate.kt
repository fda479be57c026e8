package io.veltedor.android.provider

import io.veltedor.android.dao.MessageDao

/*
 * Simple template class
 */
class TextTemplate(val text: String, val vars: Map<String, String>,
                   val record: MessageDao? = null)
