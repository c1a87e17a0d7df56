/*
 * Agent subtype that declares only its own serialVersionUID, so it carries the inherited name and
 * seq.
 */
package com.mitalin.activity.http.entity;

public class Expert extends Agent {

	private static final long serialVersionUID = -5607893610172110348L;

}
