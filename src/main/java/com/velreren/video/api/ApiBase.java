/*
 * Declares an empty public class in the api package, with no fields or methods.
 */
package com.velreren.video.api;

public class ApiBase
{
}
