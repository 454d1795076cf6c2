package loginpresenter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback of the account screens: [done] runs first on every answer, then [ok] with the
 * parsed body, or [fail] with the error text when there is no body or no answer.
 */
class ApiCallback<T>(
    private val done: () -> Unit,
    private val fail: (String) -> Unit,
    private val ok: (T) -> Unit
) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
        done()
        val body = response.body()
        if (body != null) ok(body) else fail("Error ${response.code()}: ${response.message()}")
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        done()
        fail(t.message ?: t.toString())
    }
}
