/*
 * Validation step for Fuel's response chain: a status inside validRange reaches next unchanged.
 * With 200..299, for example, a 404 throws before next runs, so later interceptors never see it.
 */
package com.github.kittinunf.fuel.core.interceptors

import com.github.kittinunf.fuel.core.FuelError
import com.github.kittinunf.fuel.core.HttpException
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.Response

/**
 * Throws FuelError wrapping HttpException when the status code is outside validRange. An empty
 * range rejects every response.
 */
fun validatorResponseInterceptor(validRange: IntRange): (((Request, Response) -> Response)) -> ((Request, Response) -> Response) =
    { next: (Request, Response) -> Response ->
        { request, response ->
            if (!validRange.contains(response.statusCode)) {
                // The wrapped error keeps the failing response alongside the HttpException.
                throw FuelError.wrap(HttpException(response.statusCode, response.responseMessage), response)
            }
            next(request, response)
        }
    }
