package model

/**
 * One KPM (beneficiary family member) row of the KPM and KPM DPR lists. The KPM list reads the
 * labels, ratingStatus and memberId; the DPR detail list reads the same values as captions, rating
 * and mid.
 */
data class KpmDprItem(
    val memberId: String? = null,
    val name: String? = null,
    val age: String? = null,
    val firstFlag: String? = null,
    val secondFlag: String? = null,
    val thirdFlag: String? = null,
    val fourthFlag: String? = null,
    val firstDetail: String? = null,
    val secondDetail: String? = null,
    val thirdDetail: String? = null,
    val fourthDetail: String? = null,
    val firstLabel: String? = null,
    val firstValue: String? = null,
    val secondLabel: String? = null,
    val secondValue: String? = null,
    val thirdLabel: String? = null,
    val thirdValue: String? = null,
    val fourthLabel: String? = null,
    val fourthValue: String? = null,
    val fifthLabel: String? = null,
    val fifthValue: String? = null,
    val sixthLabel: String? = null,
    val sixthValue: String? = null,
    val ratingStatus: String? = null,
    val verificationStatus: String? = null,
    val verificationNote: String? = null
) {
    val mid: String? get() = memberId
    val rating: String? get() = ratingStatus
    val firstCaption: String? get() = firstLabel
    val secondCaption: String? get() = secondLabel
    val thirdCaption: String? get() = thirdLabel
    val fourthCaption: String? get() = fourthLabel
    val fifthCaption: String? get() = fifthLabel
    val sixthCaption: String? get() = sixthLabel
}
