package kotlin.jvm.b

object n
