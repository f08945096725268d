package app.reset

import lv.b_2

interface DataClearerSource {
    val dataSource: b_2
}
