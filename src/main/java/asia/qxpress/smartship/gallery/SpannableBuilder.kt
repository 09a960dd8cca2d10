/*
 * Pairs a span object with its flags; reading what before it is assigned throws.
 */
package asia.qxpress.smartship.gallery

class SpannableBuilder {
    lateinit var what: Any
    var flags: Int = 0
}
