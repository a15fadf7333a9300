package com.cynoria.ui.theme

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween

/**
 * 고유 트랜지션 토큰.
 * FastOutSlowInEasing 기반 tween 3단계 + 스프링 1종.
 */
object RaycastMotion {
    /** 빠른 전환 (120ms) */
    val quick: TweenSpec<Float> = tween(
        durationMillis = 120,
        easing = FastOutSlowInEasing
    )

    /** 일반 전환 (220ms) */
    val normal: TweenSpec<Float> = tween(
        durationMillis = 220,
        easing = FastOutSlowInEasing
    )

    /** 느린 전환 (380ms) */
    val slow: TweenSpec<Float> = tween(
        durationMillis = 380,
        easing = FastOutSlowInEasing
    )

    /** 스프링 바운스 */
    val springBounce: SpringSpec<Float> = spring(
        dampingRatio = Spring.DampingRatioMediumBouncy,
        stiffness = Spring.StiffnessMedium
    )
}
