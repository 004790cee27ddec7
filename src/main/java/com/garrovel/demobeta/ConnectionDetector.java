package com.garrovel.demobeta;

/**
 * Kept as a field type by MainActivity and DetailPage, which check the network themselves.
 */
public class ConnectionDetector
{
}
