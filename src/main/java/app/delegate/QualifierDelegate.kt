/*
 * The delegate for default type qualifiers that ResolverContext's full constructor takes.
 */
package app.delegate

class QualifierDelegate
