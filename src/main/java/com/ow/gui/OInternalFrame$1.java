package com.ow.gui;

/*synthetic*/ class OInternalFrame$1
{
}
