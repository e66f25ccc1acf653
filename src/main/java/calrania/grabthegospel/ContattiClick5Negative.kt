package calrania.grabthegospel

/**
 * ContattiClick5's negative button only dismisses, as ContattiClick6 does.
 */
internal typealias ContattiClick5Negative = ContattiClick6
