package ui

import consent.analytics3.ConsentListItem

// 0 is the header view type
data class PurposeLearnMoreHeaderData(val text: String) : ConsentListItem(0)
