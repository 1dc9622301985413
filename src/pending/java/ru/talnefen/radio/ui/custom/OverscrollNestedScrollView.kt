package ru.talnefen.radio.ui.custom

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.EdgeEffect
import androidx.annotation.Keep
import androidx.core.widget.NestedScrollView
import androidx.dynamicanimation.animation.FloatValueHolder
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import app.logging.AppLogger
import app.media.Logger2
import app.overscroll.OverscrollEdgeEffect

/**
 * Класс для обработки эффекта overscroll
 *
 */
@Keep
class OverscrollNestedScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : NestedScrollView(
    context,
    attrs,
    defStyleAttr,
) {
    private val bounceAnimation: SpringAnimation = SpringAnimation(FloatValueHolder()).apply {
        spring = SpringForce().apply {
            finalPosition = 0f
            stiffness = BOUNCE_STIFFNESS
            dampingRatio = BOUNCE_DAMPING
        }
        addUpdateListener { _, value, _ -> setChildTranslation(value) }
    }

    /**
     * Задает значение [Float] для определения трансляции дочерних представлений
     * @see setChildTranslation
     */
    private var childTranslation: Float = 0f

    /**
     * Значение переопределяет поведение дочерних представлений, когда верхний или нижний [android.widget.EdgeEffect] [NestedScrollView.mEdgeGlowTop] или [NestedScrollView.mEdgeGlowBottom]
     * визуализировали свое содержимое.
     * И происходит упругая рябь.
     */
    fun setChildTranslation(childTranslation: Float) {
        // Only the first child is moved, so the scroll container itself stays in place while the
        // content bounces.
        getChildAt(0).translationY = childTranslation
        this.childTranslation = childTranslation
    }

    /**
     * Runs during construction, so the replacement effects are in place before any scroll or
     * overscroll happens.
     */
    init {
        setReflectionEdgeEffect(
            "mEdgeGlowTop",
            createEdgeEffect(1),
        )
        setReflectionEdgeEffect(
            "mEdgeGlowBottom",
            createEdgeEffect(3),
        )
    }

    /**
     * Создает [EdgeEffect] для указанного края
     */
    private fun createEdgeEffect(edge: Int): EdgeEffect = OverscrollEdgeEffect(edge, this, context)

    /**
     *  Для применения перевод изображения для [SpringAnimation]
     *  @see [bounceAnimation]
     */
    fun doFirstAnimationFrame() {
        // Steps the spring once at the current uptime instead of waiting for the next frame
        // callback.
        bounceAnimation.setStartValue(childTranslation)
        bounceAnimation.start()
        bounceAnimation.doAnimationFrame(SystemClock.uptimeMillis())
    }

    /**
     * Задает поле из родительского класса [NestedScrollView]
     *
     * @param fieldName
     * @param edgeEffect
     * @see mEdgeGlowTop
     * @see mEdgeGlowBottom
     */
    private fun setReflectionEdgeEffect(
        fieldName: String,
        edgeEffect: EdgeEffect,
    ) {
        // Replaces the private mEdgeGlowTop and mEdgeGlowBottom fields of the direct superclass
        // through reflection. If a field is not found, the failure is logged and that edge keeps
        // its default effect.
        runCatching {
            val field = OverscrollNestedScrollView::class.java.superclass.getDeclaredField(fieldName)
            field.isAccessible = true
            field.set(this, edgeEffect)
        }.onSuccess {
            AppLogger.tag(TAG)
            Logger2.d()
        }.onFailure {
            AppLogger.tag(TAG)
            Logger2.d()
            it.printStackTrace()
        }
    }

    /**
     * Cancels the spring so its listener stops moving the child once the view is off screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        bounceAnimation.cancel()
    }

    companion object {

        private const val TAG: String = "MainNestedScrollView"

        private const val FLING_ABSORB_MAGNITUDE: Float = 0.8f

        private const val SCROLL_ABSORB_MAGNITUDE: Float = 0.2f

        /**
         * Bigger values mean faster bounces (it moves more rigidly towards the
         * final position when the user's finger lifts)
         */
        private const val BOUNCE_STIFFNESS: Float = 200f

        /**
         * A ratio of 1.0 returns the content to 0 without overshoot.
         */
        private const val BOUNCE_DAMPING: Float = 1.0f
    }
}
