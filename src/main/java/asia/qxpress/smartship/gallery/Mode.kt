/*
 * Names the two drag-selection modes, RANGE and PATH.
 */
package asia.qxpress.smartship.gallery

enum class Mode {
    RANGE, PATH
}
