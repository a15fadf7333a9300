package com.cynoria.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * 모서리 반경 토큰:
 *   10dp  — 카드
 *   8dp   — 입력창, 버튼
 *   100dp — pill
 *   6dp   — 칩
 *   14dp  — 다이얼로그
 */
object RaycastShapes {
    /**
     * pillRadius at 100dp exceeds half the height of short controls, so their ends round fully.
     */
    val cardRadius:   Dp = 10.dp
    val inputRadius:  Dp = 8.dp
    val buttonRadius: Dp = 8.dp
    val pillRadius:   Dp = 100.dp
    val chipRadius:   Dp = 6.dp
    val dialogRadius: Dp = 14.dp
}
