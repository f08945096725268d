package ads.providers

import ads.manager2.AdsDependencyProvider

/**
 * Forwards all AdsDependencyProvider members to providerDi and only adds the post-bid provider.
 * ParamsT names the loader's request parameters (as in PostBidProviderDi<provider, params>).
 */
internal class PostBidProviderDi<ProviderT, ParamsT>(
    val dalvaVelProvider: ProviderT,
    private val providerDi: AdsDependencyProvider
) : AdsDependencyProvider by providerDi
