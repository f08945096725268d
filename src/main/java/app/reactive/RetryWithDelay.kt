package app.reactive

import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Flowable as h_2
import io.reactivex.rxjava3.functions.Function as j_2

/**
 * Класс для варианта обработки нескольких ошибок
 */
open class RetryWithDelay(
    private val retryRule: IntArray = intArrayOf(3, 7, 15),
    private val repeatForever: Boolean = false
) : j_2<h_2<Throwable>, h_2<*>> {

    // Номер текущей попытки
    private var retryCount = 0

    /**
     * retryCount is kept per instance, so subscriptions sharing one instance share the retry
     * budget. With the default rule, waits are 3, 7 and 15 seconds. After that the error is passed
     * on, or 15 repeats forever.
     */
    override fun apply(attempts: h_2<Throwable>): h_2<*> {
        return attempts.flatMap { throwable ->
            // Проверка на то, что номер попытки меньше, чем заданное кол-во повторов

            val delay = if (retryCount < retryRule.size) {
                retryRule.get(retryCount++)
            } else if (repeatForever) {
                retryRule.last()
            } else {
                // Если попытки закончились, пробрасываем ошибку дальше в onError()
                return@flatMap h_2.error<Any>(throwable)
            }
            waitSeconds(delay)
            // Делаем задержку перед следующей попыткой
            h_2.timer(delay.toLong(), TimeUnit.SECONDS)
        }
    }

    open fun waitSeconds(i: Int) {
        throw NullPointerException()
    }
}
