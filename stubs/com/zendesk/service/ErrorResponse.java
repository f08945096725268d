// Stand-in for the Zendesk SDK (com.zendesk.service.ErrorResponse).
package com.zendesk.service;

public interface ErrorResponse {
    String getReason();
}
