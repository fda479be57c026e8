package io.veltedor.android.provider

/**
 * The fields of a system message's JSON body that SysMsgFormatter fills its templates from. Every
 * field is null when the body did not parse.
 */
class SysMessage(val text: String?, val members: List<String>?, val teamId: String?,
                 val teamName: String?, val topic: String?, val teamIds: List<String>?,
                 val teamNames: List<String>?, val admins: List<String>?, val discloseTime: Long?,
                 val organisationId: String?, val orgName: String?, val hookKey: String?,
                 val provider: String?, val joinUrl: String?, val roomName: String?,
                 val taskMessageNr: Long?, val memberId: String?)
