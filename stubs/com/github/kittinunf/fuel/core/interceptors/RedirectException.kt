// Stand-in for Fuel 1.x's redirect error, which Fuel 2.3.1 lacks.
package com.github.kittinunf.fuel.core.interceptors

class RedirectException : Exception()
