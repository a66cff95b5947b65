// Stand-in for the SelmeMex ATS SDK, which no registry here serves: its database
// of reader identifiers and the deals whose filters hold them, held in memory.
package com.selmemex.ats

import com.selmemex.ats.model.Identifier
import com.selmemex.ats.model.IdentifierDeal
import java.util.concurrent.CopyOnWriteArrayList

class DatabaseManager {
    private val identifiers = CopyOnWriteArrayList<Identifier>()
    private val identifierDeals = CopyOnWriteArrayList<IdentifierDeal>()

    fun saveIdentifier(identifier: Identifier) {
        identifiers.removeAll { it.userId == identifier.userId }
        identifiers.add(identifier)
    }

    fun getIdentifiers(): List<Identifier> = identifiers.toList()

    fun saveIdentifierDeal(identifierDeal: IdentifierDeal) {
        identifierDeals.addIfAbsent(identifierDeal)
    }

    fun deleteIdentifierDeal(externalId: String, dealId: String) {
        identifierDeals.remove(IdentifierDeal(externalId, dealId))
    }

    fun deleteDeal(dealId: String) {
        identifierDeals.removeAll { it.dealId == dealId }
    }

    /** The deals whose filters hold the identifier. */
    fun getDealsForIdentifier(externalId: String): List<String> =
        identifierDeals.filter { it.externalId == externalId }.map { it.dealId }

    fun clear() {
        identifiers.clear()
        identifierDeals.clear()
    }
}
