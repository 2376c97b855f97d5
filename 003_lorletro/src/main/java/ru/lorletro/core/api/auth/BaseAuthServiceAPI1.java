package ru.lorletro.core.api.auth;

import javax.jws.WebService;

/**
 * Common base of the authentication service interfaces. No operation of it is called here.
 */
@WebService
public interface BaseAuthServiceAPI1 {}
