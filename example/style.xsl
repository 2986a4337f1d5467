<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html"/>
  <xsl:param name="product" select="'DocMaker'"/>

  <xsl:template match="/book">
    <html>
      <head><title><xsl:value-of select="@dm-title"/></title></head>
      <body>
        <h1><xsl:value-of select="$product"/>: <xsl:value-of select="@dm-title"/></h1>
        <xsl:apply-templates select="chapter|appendix"/>
      </body>
    </html>
  </xsl:template>

  <xsl:template match="chapter|appendix">
    <h2 id="{@id}"><xsl:value-of select="@dm-title"/></h2>
    <xsl:apply-templates select="section"/>
  </xsl:template>

  <xsl:template match="section">
    <h3 id="{@id}"><xsl:value-of select="@dm-title"/></h3>
    <xsl:apply-templates select="para"/>
  </xsl:template>

  <xsl:template match="para">
    <p><xsl:value-of select="."/></p>
  </xsl:template>
</xsl:stylesheet>
