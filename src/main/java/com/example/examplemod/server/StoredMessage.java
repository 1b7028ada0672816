/*
 * Holds one text message with sender and recipient numbers and a timestamp.
 */
package com.example.examplemod.server;

public record StoredMessage(
        String senderNumber,
        String recipientNumber,
        String text,
        long time
) {}
