/*
 * Stand-in for the Google API client's JSON factory (GsonFactory). Here nothing is sent as JSON (the Drive stand-in keeps its files in a folder on this machine), so
 * it is only the value the service builder takes.
 */
package com.google.api.client.json.gson;

public class GsonFactory {
}
