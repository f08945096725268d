package abtest.waterfall

/**
 * A sendSession of 0 means no send is pending. The controller sets it back to 0 once it handles
 * that send.
 */
internal interface AbTestSettings {
    /** Active param to send */
    var group: String

    /** Session in which [group] parameter should be sent */
    var sendSession: Int
}
