/*
 * Empty base type extended by PingbackApi; it adds no state or behaviour.
 */
package com.velreren.video.api;

public class BaseApi
{
}
