package ui

import consent.analytics3.ConsentListItem

// 1 is the text view type
data class PurposeLearnMoreTextData(val text: String) : ConsentListItem(1)
