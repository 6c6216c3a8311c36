/*
 * The resolver components that ResolverContext's full constructor takes.
 */
package app.resolver

class ResolverComponents
