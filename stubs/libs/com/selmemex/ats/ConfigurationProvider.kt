// Stand-in for the SelmeMex ATS SDK, which no registry here serves: holds the
// configuration it works with.
package com.selmemex.ats

import com.selmemex.ats.model.Configuration

class ConfigurationProvider(var configuration: Configuration? = null)
