package app.selector

sealed class Token
