/*
 * A Fuel response interceptor that follows a redirect once. It reads Location in either spelling,
 * resolves a relative target against the request URL, and sends a blocking GET through the given
 * manager with the original headers. The redirected response does not pass through this check
 * again, so a second redirect reaches next unfollowed.
 */
package com.github.kittinunf.fuel.core.interceptors

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response
import com.github.kittinunf.fuel.core.Encoding
import com.github.kittinunf.fuel.core.Method

import java.net.MalformedURLException
import java.net.URL

/**
 * Returns an interceptor that follows a 301, 302 or 307 with one new request to the Location
 * target. Any other status passes through unchanged.
 */
fun redirectResponseInterceptor(
    manager: FuelManager
): (((Request, Response) -> Response)) -> ((Request, Response) -> Response) {
    return { next: (Request, Response) -> Response ->
        { request, response ->
            if (response.statusCode == 301 || response.statusCode == 302 || response.statusCode == 307) {
                var redirectUriStrings = response.headers["Location"]
                if (redirectUriStrings == null) {
                    // Both spellings are tried. If there is no value or only an empty list,
                    // FuelError is thrown.
                    redirectUriStrings = response.headers["location"]
                }

                if (redirectUriStrings == null || redirectUriStrings.isEmpty()) {
                    throw FuelError.wrap(RedirectException(), response)
                }

                // Only the first Location value is used; any others are ignored.
                val redirectUriString = redirectUriStrings.first()

                // The follow-up reuses these headers, but it is always a GET with no body,
                // whatever the original method or status.
                val headers = request.headers

                val absUrl = try {
                    URL(redirectUriString).toString()
                } catch (e: MalformedURLException) {
                    // Relative locations are resolved against the original request URL
                    URL(request.url, redirectUriString).toString()
                }

                val dataRequest = Encoding(Method.GET, absUrl)

                val redirectedRequest = manager.request(dataRequest).header(headers)
                // response() blocks this thread until the redirect completes, and second takes the
                // Response from its request, response and result triple.
                val redirectedResponse = redirectedRequest.response().second
                // Later interceptors get the original request paired with the redirected response.
                next(request, redirectedResponse)
            } else {
                next(request, response)
            }
        }
    }
}
