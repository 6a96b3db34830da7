package app.retry

import kotlinx.coroutines.delay

suspend fun retryLoop(retries: Long, lastError: Throwable?): Boolean {
  // Null or non-Exception errors, or ten retries, end the loop.
  return if (retries < 10 && lastError is Exception) {
    // wait before allowing another attempt
    delay(200)
    true
  } else false
}
